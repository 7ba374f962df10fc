// Stand-in for the SDK UI's editor configuration (outside code that no registry serves): the
// builder keeps what the app sets, and the SDK's screens read it from get().
package com.rd.veuisdk.manager;

import java.util.EnumMap;
import java.util.Map;

public class UIConfiguration {

    public enum EditAndExportModules {
        SOUNDTRACK, DUBBING, SOUND, MUSIC_MANY, FILTER, TITLING, SPECIAL_EFFECTS, EFFECTS, CLIP_EDITING
    }

    public enum ClipEditingModules {
        IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT, REVERSE, TRANSITION
    }

    public String mResTypeUrl;
    public String mAEUrl;
    public boolean openEditbyPicture;

    public boolean enableCollage, enableCover, enableGraffiti, enableSoundEffect, enableDewatermark, enableDraft,
            useCustomAlbum, enableWizard, enableAutoRepeat, enableAlbumCamera, enableLocalMusic,
            enableTitlingAndSpecialEffectOuter, enableMV;
    public int voiceLayoutType, albumSupportFormatType, videoProportion, filterType, mediaCountLimit;
    public String effectUrl, musicUrl, cloudMusicUrl, mvUrl, titlingUrl, fontUrl, specialEffectsUrl, filterUrl,
            transitionUrl, newMusicUrl, soundTypeUrl, soundUrl;
    public String[] newCloudMusic;
    public final Map<EditAndExportModules, Boolean> editAndExportModules = new EnumMap<>(EditAndExportModules.class);
    public final Map<ClipEditingModules, Boolean> clipEditingModules = new EnumMap<>(ClipEditingModules.class);

    public static class Builder {
        private final UIConfiguration c = new UIConfiguration();

        public Builder enableCollage(boolean b) { c.enableCollage = b; return this; }
        public Builder enableCover(boolean b) { c.enableCover = b; return this; }
        public Builder enableGraffiti(boolean b) { c.enableGraffiti = b; return this; }
        public Builder enableSoundEffect(boolean b) { c.enableSoundEffect = b; return this; }
        public Builder enableDewatermark(boolean b) { c.enableDewatermark = b; return this; }
        public Builder enableDraft(boolean b) { c.enableDraft = b; return this; }
        public Builder useCustomAlbum(boolean b) { c.useCustomAlbum = b; return this; }
        public Builder enableWizard(boolean b) { c.enableWizard = b; return this; }
        public Builder enableAutoRepeat(boolean b) { c.enableAutoRepeat = b; return this; }
        public Builder enableAlbumCamera(boolean b) { c.enableAlbumCamera = b; return this; }
        public Builder enableLocalMusic(boolean b) { c.enableLocalMusic = b; return this; }
        public Builder enableTitlingAndSpecialEffectOuter(boolean b) { c.enableTitlingAndSpecialEffectOuter = b; return this; }
        public Builder setVoiceLayoutType(int v) { c.voiceLayoutType = v; return this; }
        public Builder setAlbumSupportFormat(int v) { c.albumSupportFormatType = v; return this; }
        public Builder setVideoProportion(int v) { c.videoProportion = v; return this; }
        public Builder setFilterType(int v) { c.filterType = v; return this; }
        public Builder setMediaCountLimit(int v) { c.mediaCountLimit = v; return this; }
        public Builder setEditAndExportModuleVisibility(EditAndExportModules m, boolean b) { c.editAndExportModules.put(m, b); return this; }
        public Builder setClipEditingModuleVisibility(ClipEditingModules m, boolean b) { c.clipEditingModules.put(m, b); return this; }
        public Builder setEffectUrl(String s) { c.effectUrl = s; return this; }
        public Builder setMusicUrl(String s) { c.musicUrl = s; return this; }
        public Builder setCloudMusicUrl(String s) { c.cloudMusicUrl = s; return this; }
        public Builder setResouceTypeUrl(String s) { c.mResTypeUrl = s; return this; }
        public Builder setAEUrl(String s) { c.mAEUrl = s; return this; }
        public Builder setTitlingUrl(String s) { c.titlingUrl = s; return this; }
        public Builder setFontUrl(String s) { c.fontUrl = s; return this; }
        public Builder setSpecialEffectsUrl(String s) { c.specialEffectsUrl = s; return this; }
        public Builder setFilterUrl(String s) { c.filterUrl = s; return this; }
        public Builder setTransitionUrl(String s) { c.transitionUrl = s; return this; }
        public Builder setNewMusicUrl(String s) { c.newMusicUrl = s; return this; }
        public Builder enableMV(boolean b, String url) { c.enableMV = b; c.mvUrl = url; return this; }
        public Builder enableNewMV(boolean b, String url) { return enableMV(b, url); }
        public Builder setSoundUrl(String typeUrl, String url) { c.soundTypeUrl = typeUrl; c.soundUrl = url; return this; }
        public Builder setNewCloudMusicUrl(String... s) { c.newCloudMusic = s; return this; }

        public UIConfiguration get() {
            return c;
        }
    }
}

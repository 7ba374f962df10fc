/*
 * Gathers everything one theme holds (videos, titles, animations, effects and music) and flattens
 * it into a single list of media objects for the editor. toMediaObjects converts each group in
 * that fixed order and gives a negative sort weight to items marked as topmost. It skips items
 * whose conversion fails, logging them, except for music, which is dropped silently. The theme's
 * start and end times are shared with the effect, animation and music converters, which read them
 * back through getStartTime and getEndTime. The list getters create an empty list on first use, so
 * callers can add to them without null checks.
 */
package com.rd.vecore.models.theme;

import android.util.Log;

import com.rd.xpk.editor.modal.M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeInfo {
    private String folder;
    private String iconPath;
    private String name;
    private String themePath;
    private int startTime;
    private int endTime;
    private ArrayList<String> resourcePaths;
    private long length;
    private ArrayList<ThemeEffectInfo> effects;
    private ArrayList<ThemeTitleInfo> titles;
    private ArrayList<ThemeAnimationInfo> animations;
    private ArrayList<ThemeMusicInfo> music;
    private ArrayList<ThemeVideoInfo> videos;

    public ArrayList<String> getResourcePaths() {
        return resourcePaths;
    }

    public void setResourcePaths(ArrayList<String> resourcePaths) {
        this.resourcePaths = resourcePaths;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
        // Clearing the cached icon path makes getIconPath rebuild it from the new folder.
        iconPath = null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Lazily resolves icon.png inside the folder and caches the result until setFolder is called
     * again.
     */
    public String getIconPath() {
        if (iconPath == null) {
            iconPath = new File(getFolder(), "icon.png").getAbsolutePath();
        }
        return iconPath;
    }

    public ArrayList<M> toMediaObjects(boolean fromTail, boolean ignoreMusic) {
        ArrayList<M> mediaObjectList = new ArrayList<>();
        if (videos != null) {
            // On-top items are counted first so that they can be numbered by counting down. With 3
            // on-top videos, the first gets sort weight -3, the next -2 and the last -1, while
            // other items keep their default weight.
            int toppers = 0;
            for (ThemeVideoInfo video : videos) {
                if (video.isOnTop()) {
                    toppers++;
                }
            }
            for (ThemeVideoInfo themeVideoInfo : videos) {
                M mo = themeVideoInfo.toMediaObject();
                if (mo != null) {
                    if (themeVideoInfo.isOnTop()) {
                        mo.setSortWeight(-toppers--);
                    }
                    // Videos with their own timeline enabled are still converted and weighted but
                    // are not added to the result list.
                    if (!themeVideoInfo.getTimelineEnabled()) {
                        mediaObjectList.add(mo);
                    }
                } else {
                    Log.e("ThemeInfo", "Theme image video:" + themeVideoInfo.toString() + ",toMediaObjects failed");
                }
            }
        }
        if (titles != null) {
            int toppers = 0;
            for (ThemeTitleInfo title : titles) {
                // Titles on layer 0 are the ones treated as topmost.
                if (title.getLayer() == 0) {
                    toppers++;
                }
            }
            for (ThemeTitleInfo themeTitleInfo : titles) {
                M mo = themeTitleInfo.toMediaObject();
                if (mo != null) {
                    if (themeTitleInfo.getLayer() == 0) {
                        mo.setSortWeight(-toppers--);
                    }
                    mediaObjectList.add(mo);
                } else {
                    Log.e("ThemeInfo", "Theme title:" + themeTitleInfo.toString() + ",toMediaObjects failed");
                }
            }
        }
        if (animations != null && animations.size() > 0) {
            for (ThemeAnimationInfo animation : animations) {
                List<M> animationObjects = animation.toMediaObjects(this);
                if (animationObjects != null) {
                    mediaObjectList.addAll(animationObjects);
                }
            }
        }
        if (effects != null) {
            for (ThemeEffectInfo themeEffectInfo : effects) {
                // "buildin" effects produce no media object here. They take effect only through
                // the grey-filter flag read in ThemeAnimationInfo.toMediaObjects.
                if ("buildin".equalsIgnoreCase(themeEffectInfo.getFilterType())) {
                    continue;
                }
                M mo;
                // fromTail picks the converter that expects five-digit zero-padded frame file
                // names.
                if (fromTail) {
                    mo = themeEffectInfo.toMediaObjectPadded(this);
                } else {
                    mo = themeEffectInfo.toMediaObject(this);
                }
                if (mo != null) {
                    mediaObjectList.add(mo);
                } else {
                    Log.e("ThemeInfo", "Theme effect:" + themeEffectInfo.toString() + ",toMediaObjects failed");
                }
            }
        }
        // ignoreMusic leaves audio out of the list. getMusicMediaObjects builds those audio
        // objects separately.
        if (!ignoreMusic) {
            if (music != null && music.size() > 0) {
                for (ThemeMusicInfo themeMusicInfo : music) {
                    M mo = themeMusicInfo.toMediaObject(this);
                    if (mo != null) {
                        mediaObjectList.add(mo);
                    }
                }
            }
        }
        return mediaObjectList;
    }

    public ArrayList<ThemeVideoInfo> getVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public List<ThemeEffectInfo> getEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
        }
        return effects;
    }

    public List<ThemeTitleInfo> getTitles() {
        if (titles == null) {
            titles = new ArrayList<>();
        }
        return titles;
    }

    public List<ThemeAnimationInfo> getAnimations() {
        if (animations == null) {
            animations = new ArrayList<>();
        }
        return animations;
    }

    public List<ThemeMusicInfo> getMusic() {
        if (music == null) {
            music = new ArrayList<>();
        }
        return music;
    }
    public int getStartTime() {
        return startTime;
    }
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns null rather than an empty list when the theme has no music entries. The result can
     * still be empty if no track could be read.
     */
    public List<M> getMusicMediaObjects() {
        if (music != null && music.size() > 0) {
            ArrayList<M> mediaObjects = new ArrayList<>();
            for (ThemeMusicInfo themeMusicInfo : music) {
                M mo = themeMusicInfo.toMediaObject(this);
                if (mo != null) {
                    mediaObjects.add(mo);
                }
            }
            return mediaObjects;
        }
        return null;
    }
}

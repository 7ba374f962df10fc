/*
 * Holds one comment for display: five values set only in the constructor and read back through
 * getters, with the head image kept as an int rather than a loaded image.
 */
package com.pridano.jianyi.vip;

/**
 * A user's comment: name, description, text, head image resource and label.
 */
public class CommentModel {
    private String userName;
    private String userDesc;
    private String content;
    /**
     * VipActivity fills this with R.mipmap.ic_head for every comment.
     */
    private int headImg;
    private String label;

    public CommentModel(String userName, String userDesc, String content, int headImg, String label) {
        this.userName = userName;
        this.userDesc = userDesc;
        this.content = content;
        this.headImg = headImg;
        this.label = label;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getContent() {
        return content;
    }

    public int getHeadImg() {
        return headImg;
    }

    public String getLabel() {
        return label;
    }
}

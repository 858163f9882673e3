package com.braronor.GalleryWidget;

/**
 *
 * 这里定义了3个成员变量，分别是下载下来缓存路径和小图片路径，以及图片下载URL路径，
 * 这些信息都封装在DataOfWallpaper.ImageObject里
 */
public class ImgPathResources {
    /**
     * 缩略图地址(本地)
     */
    public String smallLocalPath;

    /**
     * 缓存图片地址(本地)
     */
    public String largeLocalPath;

    /**
     * 下载图片地址
     */
    public String downUrl;
}

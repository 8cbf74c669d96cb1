package com.ixdenix.manager;

/**
 * ImgOneTypeAdapter declares a field of this type and calls nothing on it.
 */
public class AsyncImageLoader {
}

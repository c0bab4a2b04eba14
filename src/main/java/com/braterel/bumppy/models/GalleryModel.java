package com.braterel.bumppy.models;

/**
 * Element type of MemesFragment's unused galleryItems list; the live meme post is GalleryModel1.
 */
public class GalleryModel extends GalleryModel1 {
}

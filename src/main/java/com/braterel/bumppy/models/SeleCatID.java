package com.braterel.bumppy.models;

/**
 * Element type of SelectIntCatAdapter's selectedCats list, which is never filled.
 */
public class SeleCatID {
}

package com.prisario.gallery.base;

public abstract class BaseGalleryActivity extends BaseActivity {
}

// Stand-in for the MultipleImageSelect library's picker: the same picking as
// ImagesSelectorActivity, with its limit in "limit" and its result in "images" as Image objects.
package com.darsh.multipleimageselect.activities;

import android.content.Intent;

import com.darsh.multipleimageselect.models.Image;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class AlbumSelectActivity extends ImagesSelectorActivity {

    @Override
    protected int maxImages() {
        // No album step, unlike the library, which picks an album first.
        return getIntent().getIntExtra("limit", Integer.MAX_VALUE);
    }

    @Override
    protected Intent resultIntent(ArrayList<String> picked) {
        ArrayList<Image> images = new ArrayList<>();
        for (String path : picked) {
            images.add(new Image(path));
        }
        return new Intent().putParcelableArrayListExtra("images", images);
    }
}

package com.brimeren.autocutcut;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * A host piece of the phone that Robolectric 4.18.1 lacks on SDK 35: ImageView.setImageURI decodes
 * a file or content Uri through ImageDecoder's file-descriptor entry, which Robolectric's shadow
 * does not cover. This one reads the descriptor as a stream, which the shadow does decode.
 * robolectric.properties installs it.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
    }
}

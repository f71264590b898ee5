/*
 * Stand-in for the Kotlin Matisse image picker port (com.matisse), which no registry here serves:
 * reads the images a picker returned. The picker the app starts is the system's image chooser,
 * so the result is the returned Uri (or several in its ClipData).
 */
package com.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Matisse {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** The picked images; empty when there is no result. */
        public List<Uri> obtainResult(Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (data == null) {
                return uris;
            }
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        /** The file paths of the picked images (file or content Uri paths). */
        public List<String> obtainPathIdResult(Intent data) {
            List<String> paths = new ArrayList<>();
            for (Uri uri : obtainResult(data)) {
                if (uri != null && uri.getPath() != null) {
                    paths.add(uri.getPath());
                }
            }
            return paths;
        }
    }
}

package com.pelvaro.wing.core.ftaprovider;

import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.Resource;

import java.util.Arrays;

/** Finds the applications that open a file type, from their FileTypes attribute. */
public final class FTAProvider {
    private FTAProvider() {
    }

    /** The extension from the last "." on, in lower case; a name without a dot is returned as is. */
    public static String getFileExtension(String nameOrExt) {
        if (nameOrExt == null || nameOrExt.lastIndexOf('.') < 0) {
            return nameOrExt;
        }
        return nameOrExt.substring(nameOrExt.lastIndexOf('.')).toLowerCase();
    }

    public static Query constructPlayerQuery(String ext) {
        return new Query().addCondition("Type", new String[] { "Application" })
                .addCondition("FileTypes", new String[] { ext });
    }

    /** The index of the resource that lists ext earliest in its FileTypes, or -1. */
    public static int findBestPlayer(Resource[] resources, String ext) {
        int best = -1;
        int bestPosition = Integer.MAX_VALUE;
        for (int i = 0; i < resources.length; i++) {
            Object fileTypes = resources[i].getAttribute("FileTypes");
            if (fileTypes instanceof String[]) {
                int position = Arrays.asList((String[]) fileTypes).indexOf(ext);
                if (position >= 0 && position < bestPosition) {
                    best = i;
                    bestPosition = position;
                }
            }
        }
        return best;
    }
}

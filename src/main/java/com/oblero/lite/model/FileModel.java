package com.oblero.lite.model;

import java.io.Serializable;

/**
 * A file picked on the device; filePath is a URI string a ContentResolver can open.
 */
public class FileModel implements Serializable {

    private String filePath;

    public FileModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}

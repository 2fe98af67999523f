// Stand-in for FitPolicy of the android-pdf-viewer library, which no registry serves.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}

package com.ti.msp430.DesignCenter;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * File system view that keeps the project chooser inside the workspace:
 * the workspace is its only root, and the chooser cannot go above it.
 */
public class ProjectFileSystemView extends FileSystemView {

    private File workspace;

    public ProjectFileSystemView(File workspace) {
        this.workspace = workspace.getAbsoluteFile();
    }

    /** Makes a new project folder. */
    @Override
    public File createNewFolder(File containingDir) throws IOException {
        return FileSystemView.getFileSystemView().createNewFolder(containingDir);
    }

    @Override
    public File[] getRoots() {
        return new File[] {workspace};
    }

    @Override
    public File getHomeDirectory() {
        return workspace;
    }

    @Override
    public File getDefaultDirectory() {
        return workspace;
    }

    @Override
    public File getParentDirectory(File dir) {
        if (isRoot(dir)) {
            return null;
        }
        return super.getParentDirectory(dir);
    }
}

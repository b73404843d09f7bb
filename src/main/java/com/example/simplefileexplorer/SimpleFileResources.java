/*
 * Icon ids for files and directories: the public overrides start as null, and package-level
 * drawable defaults sit beside them.
 */
package com.example.simplefileexplorer;

public class SimpleFileResources {
    public static Integer imageDirectoryId=null;
    public static Integer imageFileId=null;

    static int defaultImageFileId=R.drawable.ic_file;
    static int defaultImageDirectoryId =R.drawable.ic_folder;
}

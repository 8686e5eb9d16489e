/*
 * Lists a local folder tree as an SD card directory listing, and joins path pieces into a File.
 * getFilesAndDirs builds the root path with a trailing separator and hands it to the recursive
 * getFileInfoArray. That method adds every file and folder below the root, each with its absolute
 * path, its path relative to the root, its size and its modification time. Folders get size 0 and
 * are added after their own contents.
 */
package pl.landetia.ejbackup.main;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import pl.landetia.ejr.communication.protocol.fp210.data.FileInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.FileType;
import pl.landetia.ejr.communication.protocol.fp210.data.SDCardDirectory;

public class FileHelper {

    public static SDCardDirectory getFilesAndDirs(File rootFile)
    {
        if(rootFile == null)
            throw new IllegalArgumentException("rootFile == null");

        // A missing root returns null rather than an empty listing, so callers must handle both
        // cases.
        if (!rootFile.exists())
            return null;

        ArrayList<FileInfo> fiArray = new ArrayList<FileInfo>();
        String rootPath = rootFile.getAbsolutePath() + System.getProperty("file.separator");
        getFileInfoArray(rootFile, fiArray, rootPath);

        SDCardDirectory filesAndDirs = new SDCardDirectory();
        filesAndDirs.addAll(fiArray);

        return filesAndDirs;
    }

    private static void getFileInfoArray(File parentDir, ArrayList<FileInfo> fiArray, String rootPath)
    {
        // An unreadable folder, or a root that is a plain file, lists as null and adds nothing.
        File[] files = parentDir.listFiles();
        if (files == null)
            return;
        for(File f : files)
        {
            if (f.isDirectory())
            {
                getFileInfoArray(f, fiArray, rootPath);

                // The relative path is the absolute path with the root prefix removed; e.g. root
                // C:\bk\ and folder C:\bk\a give a.
                FileInfo fi = new FileInfo(
                        FileType.FOLDER,
                        f.getAbsolutePath(),
                        f.getAbsolutePath().replace(rootPath, ""),
                        0L,
                        new Date(f.lastModified()));

                fiArray.add(fi);
            }
            else
            {
                FileInfo fi = new FileInfo(
                        FileType.FILE,
                        f.getAbsolutePath(),
                        f.getAbsolutePath().replace(rootPath, ""),
                        f.length(),
                        new Date(f.lastModified()));

                fiArray.add(fi);
            }
        }
    }

    public static File combinePaths(String... pathElements) throws IllegalArgumentException {

        if(pathElements == null) throw new IllegalArgumentException("pathElements == null");
        // Each later element is resolved against the path built so far; e.g. ("bk", "a", "b.txt")
        // gives bk/a/b.txt on Unix. An empty array fails here with ArrayIndexOutOfBoundsException.
        File p = new File(pathElements[0]);
        for(int i = 1; i < pathElements.length; i++) {
            p = new File(p.getPath(), pathElements[i]);
        }
        return p;
    }
}

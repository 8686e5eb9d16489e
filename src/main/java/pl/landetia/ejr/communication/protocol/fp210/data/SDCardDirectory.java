/*
 * Holds the entries of one directory listing, split by type into a file list and a folder list,
 * and keeps a running total of file sizes. Entries come in through add, either directly or via
 * addAll and join, and add is where the total grows; removeFile subtracts from it again. Lookups
 * and diffs match entries with a Comparator that the caller passes in, and they search only the
 * list of the entry's own type, while removeFile matches with equals.
 */
package pl.landetia.ejr.communication.protocol.fp210.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import pl.landetia.common.utils.ExtendedLogger;

public class SDCardDirectory {
	private final ArrayList<FileInfo> files;
	private final ArrayList<FileInfo> folders;
	/**
	 * Zero-length array passed to toArray only to fix the element type; it is shared, so an empty
	 * list hands back this same instance.
	 */
	private final static FileInfo[] FILE_INFO = new FileInfo[0];
	private long fileSize = 0;
	private ExtendedLogger logger = ExtendedLogger.getLogger(SDCardDirectory.class);

	public SDCardDirectory() {
		files = new ArrayList<FileInfo>();
		folders = new ArrayList<FileInfo>();
	}

	/**
	 * Keeps the given lists themselves, so later changes made through either reference are seen by
	 * both.
	 */
	public SDCardDirectory(ArrayList<FileInfo> files, ArrayList<FileInfo> dirs) {
		this.files = files;
		this.folders = dirs;
	}

	/**
	 * Routes the entry by its type; only FILE entries add their size to fileSize, and a duplicate
	 * entry is stored again as a new one.
	 */
	public void add(final FileInfo fileInfo) {
		if (fileInfo == null) {
			throw new IllegalArgumentException("fileInfo == null");
		}
		switch (fileInfo.getType()) {
		case FOLDER:
			folders.add(fileInfo);
			break;
		case FILE:
			files.add(fileInfo);
			fileSize += fileInfo.getSize();
			break;
		default:
			throw new IllegalArgumentException("unknown fileType = " + fileInfo.getType());
		}

	}

	/**
	 * Adds in iteration order, so a null or unknown-type element throws after the earlier elements
	 * were already added.
	 */
	public void addAll(Collection<FileInfo> fileInfos) {
		if (fileInfos == null) {
			throw new IllegalArgumentException("fileInfos == null");
		}
		for (FileInfo fi : fileInfos) {
			add(fi);
		}
	}

	/**
	 * Copies the other directory's files and then its folders through add, so fileSize grows by
	 * the sum of that directory's file sizes.
	 */
	public void join(SDCardDirectory directory) {
		if (directory == null) {
			throw new IllegalArgumentException("directory == null");
		}
		addAll(directory.getFilesCollection());
		addAll(directory.getFoldersCollection());
	}

	/**
	 * Check if this contains the given FileInfo.
	 */
	public boolean contains(FileInfo fileInfo, Comparator<FileInfo> comp) {
		if (fileInfo == null) {
			throw new IllegalArgumentException("fileInfo == null");
		}
		if (comp == null) {
			throw new IllegalArgumentException("comp == null");
		}
		// Only the list of the query's type is searched, so a FILE and a FOLDER never match each
		// other; the comparator gets the stored entry first.
		if (fileInfo.getType() == FileType.FILE) {
			for (FileInfo fi : files) {
				if (comp.compare(fi, fileInfo) == 0) {
					return true;
				}
			}
		}
		if (fileInfo.getType() == FileType.FOLDER) {
			for (FileInfo fi : folders) {
				if (comp.compare(fi, fileInfo) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public FileInfo getFileInfo(FileInfo fileInfo, Comparator<FileInfo> comp) {
		if (fileInfo == null) {
			throw new IllegalArgumentException("fileInfo == null");
		}
		if (comp == null) {
			throw new IllegalArgumentException("comp == null");
		}
		// Returns the stored entry rather than the query, so the caller gets its data, such as its
		// size; null when no entry matches.
		if (fileInfo.getType() == FileType.FILE) {
			for (FileInfo fi : files) {
				if (comp.compare(fi, fileInfo) == 0) {
					return fi;
				}
			}
		}
		if (fileInfo.getType() == FileType.FOLDER) {
			for (FileInfo fi : folders) {
				if (comp.compare(fi, fileInfo) == 0) {
					return fi;
				}
			}
		}
		return null;
	}

	/**
	 * Fresh list with all files first, then all folders; changing it does not touch this
	 * directory.
	 */
	public Collection<FileInfo> getAllCollection() {
		ArrayList<FileInfo> all = new ArrayList<FileInfo>();
		all.addAll(files);
		all.addAll(folders);
		return all;
	}

	/**
	 * Returns the entries of this directory that refContainer lacks under comp: this {a, b}
	 * against ref {b} gives {a}; entries found only in refContainer are not reported.
	 */
	public SDCardDirectory findDiff(SDCardDirectory refContainer, Comparator<FileInfo> comp) {
		if (comp == null) {
			throw new IllegalArgumentException("comp == null");
		}
		if (refContainer == null) {
			// With no reference every entry counts as new, and this instance itself is returned,
			// not a copy.
			return this;
		}
		SDCardDirectory addedFilesAndDirs = new SDCardDirectory();
		for (FileInfo fi : getAllCollection()) {
			if (!refContainer.contains(fi, comp)) {
				addedFilesAndDirs.add(fi);
			}
		}
		return addedFilesAndDirs;
	}

	public FileInfo[] getFiles() {
		return files.toArray(FILE_INFO);
	}

	public FileInfo[] getFolders() {
		return folders.toArray(FILE_INFO);
	}

	/**
	 * Returns the backing list; adding to it bypasses add, so fileSize is not updated.
	 */
	public Collection<FileInfo> getFilesCollection() {
		return files;
	}

	public Collection<FileInfo> getFoldersCollection() {
		return folders;
	}

	public int getFileCount() {
		return files.size();
	}

	public int getFolderCount() {
		return folders.size();
	}

	/**
	 * Counts entries of both types; the summed size comes from getFileSize.
	 */
	public int getSize() {
		return files.size() + folders.size();
	}

	/**
	 * Sum of the sizes of FILE entries added through add, minus those removed by removeFile.
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Tries to remove the first entry equal to fiToRemove from this object.
	 */
	public void removeFile(FileInfo fiToRemove) {
		if (fiToRemove == null) {
			throw new IllegalArgumentException("fi == null");
		}
		// Matching uses equals, not a comparator; the loop returns right after remove, so the
		// iterator is never advanced over a changed list. A removed file's size leaves fileSize.
		if (fiToRemove.getType() == FileType.FILE) {
			for (FileInfo fi : files) {
				if (fi.equals(fiToRemove)) {
					files.remove(fi);
					fileSize -= fi.getSize();
					return;
				}
			}
		}
		// Folders carry no size into fileSize, so nothing is subtracted here; when no entry
		// matches, the directory is left as it was.
		if (fiToRemove.getType() == FileType.FOLDER) {
			for (FileInfo fi : folders) {
				if (fi.equals(fiToRemove)) {
					folders.remove(fi);
					return;
				}
			}
		}
	}
}

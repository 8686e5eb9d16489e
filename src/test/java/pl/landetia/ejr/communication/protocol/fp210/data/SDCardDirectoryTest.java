/*
 * Exercises SDCardDirectory with JUnit 4: each test builds an empty directory, adds FileInfo
 * entries of type FILE or FOLDER, and checks the file count, folder count, total entry count,
 * summed file size or the contains lookup after each step. The tests share no state, since each
 * creates its own instance. Methods marked with Ignore are placeholders whose fail call is never
 * run.
 */
package pl.landetia.ejr.communication.protocol.fp210.data;

import static junit.framework.Assert.assertEquals;
import static junit.framework.Assert.assertFalse;
import static junit.framework.Assert.assertTrue;

import java.util.Date;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

public class SDCardDirectoryTest {
	
	/**
	 * A new directory must report zero for every count and for the size total, and it must return
	 * backing lists that are non-null and empty.
	 */
	@Test
	public void testSDCardDirectory() {
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		Assert.assertEquals(0, sdCardDirectory.getFileCount());
		Assert.assertEquals(0, sdCardDirectory.getFileSize());
		Assert.assertEquals(0, sdCardDirectory.getFolderCount());
		Assert.assertEquals(0, sdCardDirectory.getSize());
		Assert.assertNotNull(sdCardDirectory.getFilesCollection());
		Assert.assertEquals(0, sdCardDirectory.getFilesCollection().size());
		Assert.assertNotNull(sdCardDirectory.getFoldersCollection());
		Assert.assertEquals(0, sdCardDirectory.getFoldersCollection().size());
	}
	
	/**
	 * Ignore keeps the runner from calling this body, so the fail below does not make the run
	 * fail.
	 */
	@Test
	@Ignore("Not yet implemented")
	public void testSDCardDirectoryArrayListOfFileInfoArrayListOfFileInfo() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	public void testAdd() {
		// Repeats the empty-state checks so the counts after each add can be compared against a
		// known start.
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		Assert.assertEquals(0, sdCardDirectory.getFileCount());
		Assert.assertEquals(0, sdCardDirectory.getFileSize());
		Assert.assertEquals(0, sdCardDirectory.getFolderCount());
		Assert.assertEquals(0, sdCardDirectory.getSize());
		Assert.assertNotNull(sdCardDirectory.getFilesCollection());
		Assert.assertEquals(0, sdCardDirectory.getFilesCollection().size());
		Assert.assertNotNull(sdCardDirectory.getFoldersCollection());
		Assert.assertEquals(0, sdCardDirectory.getFoldersCollection().size());
		// In these literals \t and \f are Java escapes, so the strings hold tab and form-feed
		// characters rather than backslashes; the three-argument constructor yields an entry of
		// size 0, as the next asserts show.
		FileInfo fileInfo1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml");
		sdCardDirectory.add(fileInfo1);
		
		Assert.assertEquals(1, sdCardDirectory.getFileCount());
		// The first file adds 0, so the total stays 0 while the file count becomes 1.
		Assert.assertEquals(0, sdCardDirectory.getFileSize());
		Assert.assertNotNull(sdCardDirectory.getFilesCollection());
		Assert.assertEquals(1, sdCardDirectory.getFilesCollection().size());
		Assert.assertEquals(0, sdCardDirectory.getFolderCount());
		Assert.assertNotNull(sdCardDirectory.getFoldersCollection());
		Assert.assertEquals(0, sdCardDirectory.getFoldersCollection().size());
		
		// Adding a FILE of size 10 gives a total of 0 + 10 = 10 and two files.
		FileInfo fileInfo2 = new FileInfo(FileType.FILE, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		sdCardDirectory.add(fileInfo2);
		
		Assert.assertEquals(2, sdCardDirectory.getFileCount());
		Assert.assertEquals(10, sdCardDirectory.getFileSize());
		Assert.assertNotNull(sdCardDirectory.getFilesCollection());
		Assert.assertEquals(2, sdCardDirectory.getFilesCollection().size());
		Assert.assertEquals(0, sdCardDirectory.getFolderCount());
		Assert.assertNotNull(sdCardDirectory.getFoldersCollection());
		Assert.assertEquals(0, sdCardDirectory.getFoldersCollection().size());
		
		// Same paths and size as fileInfo2 but of type FOLDER, so it goes to the folder list and
		// its 10 is not added; the total stays 10 and the folder count becomes 1.
		FileInfo fileInfo3 = new FileInfo(FileType.FOLDER, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		sdCardDirectory.add(fileInfo3);
		
		Assert.assertEquals(2, sdCardDirectory.getFileCount());
		Assert.assertEquals(10, sdCardDirectory.getFileSize());
		Assert.assertNotNull(sdCardDirectory.getFilesCollection());
		Assert.assertEquals(2, sdCardDirectory.getFilesCollection().size());
		Assert.assertEquals(1, sdCardDirectory.getFolderCount());
		Assert.assertNotNull(sdCardDirectory.getFoldersCollection());
		Assert.assertEquals(1, sdCardDirectory.getFoldersCollection().size());
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testAddAll() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testJoin() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	public void testContains() {
		// Checks contains with two comparators from FileInfo; the second one also tells entries
		// apart by size, as the fileInfo1s1 case below shows.
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		
		FileInfo fileInfo1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml");
		FileInfo fileInfo2 = new FileInfo(FileType.FILE, "c:\testpath\filename2.xml", "testpath\filename2.xml");
		// On an empty directory no entry can match, whichever comparator is used.
		assertFalse(sdCardDirectory.contains(fileInfo1, FileInfo.getFileInfoPrinterRefNameComparator()));
		assertFalse(sdCardDirectory.contains(fileInfo2, FileInfo.getFileInfoPrinterRefNameComparator()));
		
		sdCardDirectory.add(fileInfo1);
		// fileInfo1 is the stored entry itself, so it matches under both comparators; fileInfo2
		// has different names and matches under neither.
		assertTrue(sdCardDirectory.contains(fileInfo1, FileInfo.getFileInfoPrinterRefNameComparator()));
		assertTrue(sdCardDirectory.contains(fileInfo1, FileInfo.getFileInfoPrinterRefNameAndSizeComparator()));
		assertFalse(sdCardDirectory.contains(fileInfo2, FileInfo.getFileInfoPrinterRefNameComparator()));
		assertFalse(sdCardDirectory.contains(fileInfo2, FileInfo.getFileInfoPrinterRefNameAndSizeComparator()));
		
		// A new object with the same names and size 0 matches the stored fileInfo1, whose size is
		// also 0, under the name-and-size comparator.
		FileInfo fileInfo1s0 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml", 0, new Date());
		assertTrue(sdCardDirectory.contains(fileInfo1s0, FileInfo.getFileInfoPrinterRefNameAndSizeComparator()));
		assertTrue(sdCardDirectory.contains(fileInfo1s0, FileInfo.getFileInfoPrinterRefNameAndSizeComparator()));
		
		// Same names but size 1 against the stored 0, so the name-and-size comparator finds no
		// match.
		FileInfo fileInfo1s1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml", 1, new Date());
		assertFalse(sdCardDirectory.contains(fileInfo1s1, FileInfo.getFileInfoPrinterRefNameAndSizeComparator()));
		assertFalse(sdCardDirectory.contains(fileInfo1s1, FileInfo.getFileInfoPrinterRefNameAndSizeComparator()));
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testGetFileInfo() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testGetAllCollection() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testFindDiff() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testGetFiles() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testGetFolders() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testGetFilesCollection() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	@Ignore("Not yet implemented")
	public void testGetFoldersCollection() {
		Assert.fail("Not yet implemented");
	}
	
	@Test
	public void testGetFileCount() {
		// Only FILE entries count: two files give 2, and the folder added last leaves the count at
		// 2.
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		assertEquals(0, sdCardDirectory.getFileCount());

		FileInfo fileInfo1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml");
		sdCardDirectory.add(fileInfo1);
		assertEquals(1, sdCardDirectory.getFileCount());

		FileInfo fileInfo2 = new FileInfo(FileType.FILE, "c:\testpath\filename2.xml", "testpath\filename2.xml");
		sdCardDirectory.add(fileInfo2);
		assertEquals(2, sdCardDirectory.getFileCount());

		FileInfo fileInfo3 = new FileInfo(FileType.FOLDER, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		sdCardDirectory.add(fileInfo3);
		assertEquals(2, sdCardDirectory.getFileCount());
		
	}
	
	@Test
	public void testGetFolderCount() {
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		assertEquals(0, sdCardDirectory.getFileCount());

		// Adding a file leaves the folder count at 0.
		FileInfo fileInfo1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml");
		sdCardDirectory.add(fileInfo1);
		assertEquals(0, sdCardDirectory.getFolderCount());

		FileInfo fileInfo3 = new FileInfo(FileType.FOLDER, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		sdCardDirectory.add(fileInfo3);
		assertEquals(1, sdCardDirectory.getFolderCount());
		
		// fileInfo4 holds the same data as fileInfo3, yet add keeps both, so the folder count
		// reaches 2.
		FileInfo fileInfo4 = new FileInfo(FileType.FOLDER, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		sdCardDirectory.add(fileInfo4);
		assertEquals(2, sdCardDirectory.getFolderCount());
	}
	
	@Test
	public void testGetSize() {
		// getSize counts entries of both types and ignores their sizes: two files and one folder
		// give 3.
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		assertEquals(0, sdCardDirectory.getSize());
		
		FileInfo fileInfo1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml");
		sdCardDirectory.add(fileInfo1);
		assertEquals(1, sdCardDirectory.getSize());

		FileInfo fileInfo2 = new FileInfo(FileType.FILE, "c:\testpath\filename2.xml", "testpath\filename2.xml");
		sdCardDirectory.add(fileInfo2);
		assertEquals(2, sdCardDirectory.getSize());
		
		FileInfo fileInfo3 = new FileInfo(FileType.FOLDER, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		sdCardDirectory.add(fileInfo3);
		assertEquals(3, sdCardDirectory.getSize());
		
	}
	
	@Test
	public void testGetFileSize() {
		// The total follows the sizes of added files: 0 after the three-argument entry, then 0 +
		// 100 = 100 after fileInfo2.
		SDCardDirectory sdCardDirectory = new SDCardDirectory();
		assertEquals(0, sdCardDirectory.getFileSize());
		
		FileInfo fileInfo1 = new FileInfo(FileType.FILE, "c:\testpath\filename1.xml", "testpath\filename1.xml");
		sdCardDirectory.add(fileInfo1);
		assertEquals(0, sdCardDirectory.getFileSize());

		FileInfo fileInfo2 = new FileInfo(FileType.FILE, "c:\testpath\filename2.xml", "testpath\filename2.xml", 100, new Date());
		sdCardDirectory.add(fileInfo2);
		assertEquals(100, sdCardDirectory.getFileSize());
		
		// folder sizes are not counted
		FileInfo fileInfo3 = new FileInfo(FileType.FOLDER, "c:\testpath\filename2.xml", "testpath\filename2.xml", 10, new Date());
		// Counting this folder would make 110, so the expected 100 shows that add skips it.
		sdCardDirectory.add(fileInfo3);
		assertEquals(100, sdCardDirectory.getFileSize());
		
	}
	
	/**
	 * Placeholder, so removeFile is not run by any test here.
	 */
	@Test
	@Ignore("Not yet implemented")
	public void testRemoveFile() {
		Assert.fail("Not yet implemented");
	}
}

/*
 * Lists the commands the loader can derive from command-line arguments.
 */
package pl.landetia.ejbackup.params;

public enum EJCommand {

	UNKNOWN,
	VERSION_INFO,
	HELP,
	GUI,

	BACKUP_FULL,
	BACKUP_INCREMENTAL,
	VERIFY_BACKUP
	
}

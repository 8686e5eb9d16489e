/*
 * Immutable request that carries a request kind and an optional payload together with the backup
 * parameters, an FP210Handler and the handler that receives the response. Only the constructor
 * sets the fields. It rejects a null kind, null parameters or a null response handler with
 * IllegalArgumentException.
 */
package pl.landetia.ejbackup.gui;

import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;

/* package */class EJBackupRequest {
  
  static enum RequestType {
    VERIFY, 
    BACKUP_FULL, 
    BACKUP_INCREMENTAL, 
    CONNECT, 
    CLOSE_CONNECTION;
  }

  private final RequestType requestType;
  /**
   * The payload is untyped and never checked, so it may be null and callers must cast it
   * themselves.
   */
  private final Object requestData;
  private final EJBackupParams backupParams;
  /**
   * Unlike the other constructor arguments, this one is not null-checked, so it may be null.
   */
  private final FP210Handler handler;
  private final EJResponseHandler responseHandler;

  public Object getRequestData() {
    return requestData;
  }

  /**
   * Konstruktor dla {@link EJBackupRequest}.
   * 
   * @param aRequestType Rodzaj dumpa
   * @param aEJParams Parametry dump'a
   * @param aResponseHandler Obsługa odpowiedzi dla klienta dump'a
   * @throws IllegalArgumentException Gdy argumenty są nieprawidłowe (null)
   */
  /* package */EJBackupRequest(RequestType aRequestType, Object requestData, final EJBackupParams aEJParams,
      final FP210Handler aHandler, final EJResponseHandler aResponseHandler) {
    if (aRequestType == null) {
      throw new IllegalArgumentException("aRequestType == null");
    }
    
    this.requestData = requestData;

    if (aEJParams == null) {
      throw new IllegalArgumentException("aEJParams == null");
    }

    if (aResponseHandler == null) {
      throw new IllegalArgumentException("aResponseHandler == null");
    }

    this.requestType = aRequestType;
    this.backupParams = aEJParams;
    this.handler = aHandler;
    this.responseHandler = aResponseHandler;
  }

  /* package */RequestType getRequestType() {
    return this.requestType;
  }

  /* package */EJResponseHandler getResponseHandler() {
    return this.responseHandler;
  }

  /* package */EJBackupParams getBackupParams() {
    return this.backupParams;
  }

  /* package */FP210Handler getHandler() {
    return this.handler;
  }

}

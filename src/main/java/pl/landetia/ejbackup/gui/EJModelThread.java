package pl.landetia.ejbackup.gui;

import pl.landetia.ejbackup.EJBackupResult;
import pl.landetia.ejbackup.main.EJBackupConnectionResult;
import pl.landetia.ejbackup.main.EJBackupLogic;
import pl.landetia.ejbackup.params.EJBackupParams;
import pl.landetia.ejr.communication.protocol.fp210.FP210Handler;

/**
 * Wątek modelu GUI
 */
class EJModelThread extends Thread {

    /**
     * Lock shared with the model; it guards the request slot.
     */
    private final Object syncObject;
    private EJResponseHandler interruptedHandler = null;
    /**
     * Holds at most one pending request; putting a new one overwrites any request not yet taken.
     */
    private EJBackupRequest requestQueue = null;

    EJModelThread(Object aSyncObject) {
        if (aSyncObject == null) {
            throw new IllegalArgumentException("aSyncObject == null");
        }
        syncObject = aSyncObject;
    }

    /**
     * Metoda zwykła pętla wykonawcza wątku.
     *
     * @see Runnable#run()
     */
    @Override
    public void run() {
        // An interrupt ends the thread silently; onInterrupted has already been called by
        // runInternal if a request was running.
        try {
            runInternal();
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Ustala handler który powinien być wywołany w momencie przerwania wątku
     * interrupt()'em
     *
     * @param aInterruptedHandler - handler wywoływany po przerwaniu wątku
     * interrupt()-em
     */
    synchronized void setInterruptedHandler(EJResponseHandler aInterruptedHandler) {
        interruptedHandler = aInterruptedHandler;
    }

    /**
     * Wywołuje metodę onError() handlera przerwania bez argumentów
     *
     * @see EJResponseHandler#onError(Object...)
     */
    private synchronized void onInterrupted() {
        // The handler is called with no arguments, so the error array is empty on interruption.
        if (interruptedHandler != null) {
            interruptedHandler.onError();
        }
    }

    /**
     * Głównie pętla wątku. Wątek czeka, aż ustawione będzie zadanie do
     * wykonania. Następnie zadanie pobierane jet i jest wywoływana jego
     * procedura obsługi. W przypadku wystąpienia wyjątku InterruptedException w
     * trakcie obsługi zadania wywoływana jest metoda onInterrupted() i wyjątek
     * InterruptedException jest rzucany dalej.
     *
     * @see EJModelThread#onInterrupted()
     */
    private void runInternal() throws InterruptedException {
        while (true) {
            // The lock guards only the request slot; it is released before the request is handled,
            // so putRequest does not wait for the current request to finish.
            EJBackupRequest request;
            synchronized (syncObject) {
                if (requestQueue == null) {
                    syncObject.wait();
                }
                // Guards against spurious wakeups and notifications that left no request.
                if (requestQueue == null) {
                    continue;
                }
                request = requestQueue;
                // The slot is cleared before handling so that a request put during handling is not
                // lost and is not run twice.
                requestQueue = null;
            }
            try {
                handleRequest(request);
            } catch (InterruptedException e) {
                // Notifies the interrupted handler and rethrows, which ends the loop and the
                // thread.
                onInterrupted();
                throw e;
            } catch (Throwable e) {
                // Any other failure is reported to that request's handler and the loop goes on
                // with the next request.
                request.getResponseHandler().onExceptionCaught(e);
            }
        }
    }

    /**
     * Ustawia zadanie do wykonania i budzi wątek.
     */
    private void putRequest(EJBackupRequest request) {
        synchronized (syncObject) {
            requestQueue = request;
            syncObject.notifyAll();
        }
    }

    /**
     * Wykonuje zadanie sprawdzając jego typ i wywołując konkretną metodę
     * obsługi.
     *
     * @param request - zadanie backupu
     */
    private void handleRequest(EJBackupRequest request) throws InterruptedException {
        switch (request.getRequestType()) {
            case CONNECT: {
                serveRequestConnect(request.getRequestData(), request.getBackupParams(), request.getHandler(),
                        request.getResponseHandler());
                break;
            }
            case CLOSE_CONNECTION: {
                serveRequestCloseConnection(request.getRequestData(), request.getBackupParams(), request.getHandler(),
                        request.getResponseHandler());
                break;
            }
            case VERIFY: {
                serveRequestVerifyBackup(request.getRequestData(), request.getBackupParams(), request.getHandler(),
                        request.getResponseHandler());
                break;
            }
            case BACKUP_FULL: {
                serveRequestBackupFull(request.getRequestData(), request.getBackupParams(), request.getHandler(),
                        request.getResponseHandler());
                break;
            }
            case BACKUP_INCREMENTAL: {
                serveRequestBackupIncremental(request.getRequestData(), request.getBackupParams(), request.getHandler(),
                        request.getResponseHandler());
                break;
            }

            // Reached for request types not listed here.
            default:
                throw new IllegalArgumentException(String.format("Unknown request type %s", request.getRequestType()));
        }
    }

    private void serveRequestCloseConnection(Object requestData, EJBackupParams params, FP210Handler handler,
                                           EJResponseHandler responseHandler) throws InterruptedException {
        if (requestData == null) {
            throw new IllegalArgumentException("requestData == null");
        }
        EJBackupLogic logic = (EJBackupLogic) requestData;
        logic.closeConnection();
        responseHandler.onSuccess();
    }

    /**
     * Obsługuje zadanie typu CONNECT. Wywołuje metodę connectToPrinter() z
     * obiektu EJBackupLogic (który jest przekazany w postaci requestData).
     *
     * @param requestData - dane zadania (obiekt EJBackupLogic)
     * @param params - parametry połączenia
     * @param responseHandler - handler danego zadania
     */
    private void serveRequestConnect(Object requestData, EJBackupParams params, FP210Handler handler, EJResponseHandler responseHandler) throws InterruptedException {
        if (requestData == null) {
            throw new IllegalArgumentException("requestData == null");
        }
        EJBackupLogic logic = (EJBackupLogic) requestData;
        // Serial parameters take precedence; the network address is used only when they are null.
        EJBackupConnectionResult result = logic.connectToPrinter(params.getCharset(), params.getOpenTimeout(),
                params.getReceiveTimeout(),
                params.getSerialParams() != null ? params.getSerialParams() : params.getInetSocketAddressParams());
        if (result.isSuccess()) {
            responseHandler.onSuccess(result.getConnectionData());
        } else {
            // The whole connection result object is passed as the single error argument.
            responseHandler.onError(result);
        }
    }

    /**
     * Obsługuje zadanie typu BACKUP_INCREMENTAL. Wywołuje metodę doBackup() z
     * obiektu EJBackupLogic (który jest przekazany w postaci requestData) i
     * przekazuje jej wynik do responseHandler'a.
     *
     * @param requestData - dane zadania (obiekt EJBackupLogic)
     * @param params - parametry backupu
     * @param responseHandler - handler danego zadania
     */
    private void serveRequestBackupIncremental(Object requestData, EJBackupParams params, FP210Handler handler, EJResponseHandler responseHandler) throws InterruptedException {
        if (requestData == null) {
            throw new IllegalArgumentException("requestData == null");
        }
        EJBackupLogic logic = (EJBackupLogic) requestData;
        EJBackupResult result = logic.doBackup(params.getBackupFolder(), EJBackupLogic.EJBackupType.INCREMENTAL, params.isOverwriteBackupFiles(), params.isComplexValidation());
        // A null result counts as success.
        if (result != null && !result.isSuccess())
            responseHandler.onError(result);
        else
        responseHandler.onSuccess(result);
    }

    /**
     * Obsługuje zadanie typu BACKUP_FULL. Wywołuje metodę doBackup() z obiektu
     * EJBackupLogic (który jest przekazany w postaci requestData). W przypadku
     * błędu wynik jest przekazywany do responseHandler'a.
     *
     * @param requestData - dane zadania (obiekt EJBackupLogic)
     * @param params - parametry backupu
     * @param responseHandler - handler danego zadania
     */
    private void serveRequestBackupFull(Object requestData, EJBackupParams params, FP210Handler handler, EJResponseHandler responseHandler) throws InterruptedException {
        if (requestData == null) {
            throw new IllegalArgumentException("requestData == null");
        }
        EJBackupLogic logic = (EJBackupLogic) requestData;
        EJBackupResult result = logic.doBackup(params.getBackupFolder(), EJBackupLogic.EJBackupType.FULL, params.isOverwriteBackupFiles(), params.isComplexValidation());
        // A null result counts as success.
        if (result != null && !result.isSuccess())
            responseHandler.onError(result);
        else
            responseHandler.onSuccess(result);
    }

    /**
     * Obsługuje zadanie typu VERIFY. Sprawdza jedynie obecność danych zadania.
     *
     * @param requestData - dane zadania (obiekt EJBackupLogic)
     * @param responseHandler - handler danego zadania
     */
    private void serveRequestVerifyBackup(Object requestData, EJBackupParams params, FP210Handler handler, EJResponseHandler responseHandler) {
        // Only checks that logic is present; no response handler is called, so the caller gets no
        // reply.
        if (requestData == null) {
            throw new IllegalArgumentException("requestData == null");
        }
        EJBackupLogic logic = (EJBackupLogic) requestData;
    }

    public void putRequestDoBackup(EJBackupLogic.EJBackupType backupType, EJBackupLogic logic, EJBackupParams backupParams, FP210Handler handlerGUI, EJMainController.EJActionHandler executeButtonClick) {
        // Only FULL and INCREMENTAL queue a request; any other type queues nothing.
        switch (backupType) {
            case FULL: {
                putRequest(new EJBackupRequest(EJBackupRequest.RequestType.BACKUP_FULL, logic, backupParams, handlerGUI, executeButtonClick));
                break;
            }
            case INCREMENTAL: {
                putRequest(new EJBackupRequest(EJBackupRequest.RequestType.BACKUP_INCREMENTAL, logic, backupParams, handlerGUI, executeButtonClick));
                break;
            }
        }
    }

    public void putRequestConnect(EJBackupParams backupParams, EJBackupLogic logic, FP210Handler handlerGUI, EJMainController.EJActionHandler connectButtonClick) {
        putRequest(new EJBackupRequest(EJBackupRequest.RequestType.CONNECT, logic, backupParams, handlerGUI, connectButtonClick));
    }

    public void putRequestCloseConnection(EJBackupParams backupParams, EJBackupLogic logic, FP210Handler handlerGUI, EJMainController.EJActionHandler connectButtonClick) {
        putRequest(new EJBackupRequest(EJBackupRequest.RequestType.CLOSE_CONNECTION, logic, backupParams, handlerGUI, connectButtonClick));
    }
}

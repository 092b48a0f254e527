/*
 * Runs a migration scan as a one-step user-operation application task with no target object,
 * scoped to "GLOBAL-ALL". _run() delegates to executeScan(), which asks FederationUtil to create
 * migration application tasks from the inherited request base URI and the session token kept here.
 * Any exception from the scan is logged and recorded on the application task instead of
 * propagating out of _run().
 */
package com.hp.tpd.federation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UserOperationExecutor;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;

public class ScanFederationMigrationsExec extends UserOperationExecutor {

    /**
     * Held here as well as being passed to the superclass, because executeScan() hands it to
     * FederationUtil.
     */
    private String sessionToken;

    public ScanFederationMigrationsExec(URI reqBaseURI, String sessionToken) throws BaseException {
        super(reqBaseURI, sessionToken, "GLOBAL-ALL", true);
        this.sessionToken = sessionToken;
    }

    @Override
    protected void _run() {
        try {
            executeScan();
        } catch (Exception ex) {
            logger.error("Exception occurred creating object", ex);
            updateApplicationTask(ex);
        }
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {
        return execute("Scan Peer Motions", TPDTaskType.USER_OPERATION, 1, (TPDBaseObject) null);
    }

    protected void executeScan() throws Exception {
        FederationUtil.createMigrationApplicationTasks(reqBaseURI, sessionToken);
    }
}

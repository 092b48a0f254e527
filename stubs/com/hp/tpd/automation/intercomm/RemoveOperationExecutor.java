// Stand-in for the console's automation module executor of remove operations (outside code, not available).
// Lifecycle inside execute(...): executeRemove(); the task completes when it returns true, and fails when it
// returns false or throws.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RemoveOperationExecutor extends OperationExecutor {

    /** The UIDs of the objects to remove. */
    protected List<String> deleteUIDs;

    public RemoveOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID,
                                   Collection<String> uidsToRemove) throws BaseException {
        super(reqBaseURI, sessionToken, arrayUID);
        this.deleteUIDs = uidsToRemove == null ? new ArrayList<String>() : new ArrayList<String>(uidsToRemove);
    }

    /** Does the removal (and its waits); returns whether it fully succeeded. */
    public abstract boolean executeRemove() throws Exception;

    @Override
    void runTask() throws Exception {
        finishTask(executeRemove());
    }
}

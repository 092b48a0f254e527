// Stand-in for the console's automation module executor of create operations (outside code, not available).
// Lifecycle inside execute(...): createShadowObjects() (each shadow goes through initShadowObject), then
// shadowObjectsExtraAfterCreate(), executeCreate(), the wait for the objects named by
// getWaitForObjectValidationParams() (none when null), shadowObjectsExtraBeforeRemove(), and the shadows are
// dropped. The shadows stand for the new objects while they are made; since the work runs at once here and
// nothing else can look meanwhile, they are kept by the executor and not put into the store (where a
// shadow would answer the executor's own look-ups by name in place of the real object).
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.notification.TPDNotificationSubType;
import com.tpd.inform.data.task.TPDApplicationTaskAction;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class CreateOperationExecutor extends OperationExecutor {

    private final List<TPDBaseObject> shadowObjects = new ArrayList<TPDBaseObject>();
    private TPDBaseObject newObject;

    public CreateOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID) throws BaseException {
        this(reqBaseURI, sessionToken, arrayUID, null);
    }

    /** subType: the kind of object made, for the console's notifications (the stand-in sends none). */
    public CreateOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID, TPDNotificationSubType subType)
            throws BaseException {
        super(reqBaseURI, sessionToken, arrayUID);
    }

    /** The names of the objects whose appearance in the store completes the create. */
    public static class CacheValidationParams {

        public List<String> objectNames = new ArrayList<String>();

        private final CreateOperationExecutor owner;

        public CacheValidationParams(CreateOperationExecutor owner) {
            this.owner = owner;
        }
    }

    /** Does the create (and the waits of its own); a throw fails the task. */
    protected abstract void executeCreate() throws Exception;

    /** Builds the shadows of the objects to create and hands each to initShadowObject. */
    protected abstract void createShadowObjects();

    protected abstract void shadowObjectsExtraAfterCreate();

    protected abstract void shadowObjectsExtraBeforeRemove();

    /** The console link of a shadow, or null/empty for none. */
    protected abstract String buildShadowObjectURI(TPDBaseObject shadowObject) throws BaseException;

    /** What to wait for after executeCreate(); null: nothing. */
    protected abstract CacheValidationParams getWaitForObjectValidationParams();

    /** The object created: the one the validation wait found (null before, or without such a wait). */
    public TPDBaseObject getNewObject() {
        return newObject;
    }

    /**
     * Takes a shadow of an object to create (createParams: the create request; parent: the shadow's parent,
     * may be null). Its link becomes the task's link.
     */
    protected void initShadowObject(Object createParams, TPDBaseObject parent, TPDBaseObject shadowObject) {
        shadowObject.setShadowObject(true);
        shadowObjects.add(shadowObject);
        try {
            String uri = buildShadowObjectURI(shadowObject);
            if (StringUtils.isNotEmpty(uri)) {
                updateApplicationTaskAction(new TPDApplicationTaskAction(shadowObject.getName(), uri, "show"));
            }
        } catch (BaseException e) {
            logger.warn("No link for the shadow object " + shadowObject.getName() + ": " + e.getMessage());
        }
    }

    /** The console link of a resource: "/" + its URI template with the UID filled in. */
    protected String buildShadowObjectURI(String module, String viewService, String resource, String extra, String uid)
            throws BaseException {
        String template = "/" + HypermediaUtil.getURITemplate(reqBaseURI, module, viewService, resource,
                                                              extra == null ? "" : extra);
        return HypermediaUtil.populateTemplate(template, uid);
    }

    /** The task now waits for the new object to appear. */
    public void setApplicationTaskCheckIfAdded() {
        updateApplicationTask(
                ViewUtils.localizedString("TPDAppTaskMessage.CHECK_ADDED", "Waiting for the new object."));
    }

    /** Polls until an object of the type with that name is on every system; throws on timeout. */
    public void waitForObjectsToAppear(Collection<String> systemWWNs, String objectName,
                                       Class<? extends TPDBaseObject> type) throws Exception {
        waitUntil(() -> systemWWNs.stream().allMatch(
                systemWWN -> TPDDataStore.getInstance().getByName(type, systemWWN, objectName) != null));
    }

    @Override
    void runTask() throws Exception {
        createShadowObjects();
        try {
            shadowObjectsExtraAfterCreate();
            executeCreate();
            CacheValidationParams params = getWaitForObjectValidationParams();
            if (params != null) {
                waitForNewObjects(params);
            }
        } finally {
            shadowObjectsExtraBeforeRemove();
            shadowObjects.clear();
        }
        finishTask(true);
    }

    /**
     * Waits for an object with each name, of the class and on the system of the first shadow (without a
     * shadow: any stored object on the executor's system). The last one found is the new object; the task
     * then refers and links to it.
     */
    private void waitForNewObjects(CacheValidationParams params) throws Exception {
        TPDBaseObject shadow = params.owner.shadowObjects.isEmpty() ? null : params.owner.shadowObjects.get(0);
        Class<? extends TPDBaseObject> type = shadow == null ? TPDBaseObject.class : shadow.getClass();
        String system = shadow == null ? getArrayUID() : shadow.getArrayUID();
        for (String name : params.objectNames) {
            waitUntil(() -> {
                TPDBaseObject found = TPDDataStore.getInstance().getByName(type, system, name);
                return found != null && !found.isShadowObject();
            });
            newObject = TPDDataStore.getInstance().getByName(type, system, name);
        }
        if (newObject != null) {
            if (StringUtils.isEmpty(currentTask().getRefUID())) {
                updateApplicationTaskRefUID(newObject.getUID());
            }
            String uri = buildShadowObjectURI(newObject);
            if (StringUtils.isNotEmpty(uri)) {
                updateApplicationTaskAction(new TPDApplicationTaskAction(newObject.getName(), uri, "show"));
            }
        }
    }
}

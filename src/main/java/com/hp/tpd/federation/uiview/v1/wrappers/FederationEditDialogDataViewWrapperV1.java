/*
 * Gathers the data shown in a federation edit dialog. Arrays already in use are appended to a list
 * that is created on first add. Migration sources are kept in a map keyed by array UID, so each
 * array appears at most once. The WWN collection given to the constructor decides, for each
 * migration source added, whether that source is marked accessible. List getters return an empty
 * list rather than null when nothing has been added.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationEditDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayEditViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FederationEditDialogDataViewWrapperV1 extends FederationDialogDataViewWrapperV1 implements FederationEditDialogDataViewV1 {

    private List<StorageArrayEditViewV1> federationArrays;
    /**
     * Keyed by getArrayUID(), so a second migration system with the same UID is ignored rather
     * than replacing the first.
     */
    private Map<String /* id */, StorageArrayViewV1> migrationSources = new HashMap<String, StorageArrayViewV1>();
    private String comments;
    private boolean isSmartSanZoned = false;
    /**
     * Checked against each migration source's array UID in addMigrationSource; it is held as given
     * and never changed here.
     */
    private Collection<String> accessibleSystemWWNs;

    public FederationEditDialogDataViewWrapperV1(Collection<String> accessibleSystemWWNs) {
        this.accessibleSystemWWNs = accessibleSystemWWNs;
    }

    @Override
    public List<StorageArrayEditViewV1> getFederationArrays() {
        // The list stays null until the first addUsedArray call.
        if (federationArrays == null) {
            return Collections.emptyList();
        }

        return federationArrays;
    }

    @Override
    public List<StorageArrayViewV1> getMigrationSources() {
        if (migrationSources.isEmpty()) {
            return Collections.emptyList();
        }
        // A new list is returned, so changing it does not touch the map; its order follows HashMap
        // iteration, not the order sources were added.
        return new ArrayList<StorageArrayViewV1>(migrationSources.values());
    }

    public void addMigrationSource(TPDMigrationSystem migrationSystem) {
        if (!migrationSources.containsKey(migrationSystem.getArrayUID())) {
            // The accessible flag is true only when TPDCollectionUtil.nullOrEmpty reports false
            // and the collection contains this array UID; the && keeps contains from running when
            // the first test fails.
            StorageArrayViewV1 array = new StorageArrayViewWrapperV1(migrationSystem,!TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs) && accessibleSystemWWNs.contains(migrationSystem.getArrayUID()));
            migrationSources.put(migrationSystem.getArrayUID(), array);
        }
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public boolean isSmartSanZoned() {
        return isSmartSanZoned;
    }

    public void addUsedArray(StorageArrayEditViewV1 array) {
        // Created lazily, so getFederationArrays must keep handling the null case.
        if (federationArrays == null) {
            federationArrays = new ArrayList<StorageArrayEditViewV1>();
        }
        federationArrays.add(array);
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setIsSmartSanZoned(boolean isSmartSanZoned) {
        this.isSmartSanZoned = isSmartSanZoned;
    }



}

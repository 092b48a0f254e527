/*
 * Holds summary data for a group of migration source items: its name, UID, category, name lists of
 * related objects, members and size totals. Each total is kept twice, as a Double reached through
 * the Num methods and as display text returned by the interface getters, and setting one form
 * never updates the other. The constructor starts every list empty, both numbers at 0.0 and both
 * texts at "0.0".
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemGroupDetailsViewV1;

import java.util.ArrayList;
import java.util.List;

public class MigrateSourceItemGroupDetailsViewWrapperV1 implements MigrateSourceItemGroupDetailsViewV1
{
    /**
     * Name and UID default to empty strings, so the view never sees null unless a setter passes
     * one.
     */
    private String name = "";
    private String uid = "";
    private String category;
    private List<String> capabilities;
    private List<String> vvsets;
    private List<String> domainsAndSets;
    private List<String> hostsAndSets;
    private List<String> cpgs;
    private List<String> rcgroups;
    private Double totalUserUsedSize;
    private Double totalVirtualSize;
    private String totalUserUsedSizeText;
    /**
     * The constructor replaces this initial "" with "0.0".
     */
    private String totalVirtualSizeText = "";
    private List<String> members;

    public MigrateSourceItemGroupDetailsViewWrapperV1()
    {
        // This "" is replaced later in the constructor, so the text ends up "0.0".
        totalUserUsedSizeText = "";
        category = "";
        capabilities = new ArrayList<String>();
        vvsets = new ArrayList<String>();
        domainsAndSets = new ArrayList<String>();
        hostsAndSets = new ArrayList<String>();
        cpgs = new ArrayList<String>();
        rcgroups = new ArrayList<String>();
        totalUserUsedSize = 0.0;
        totalVirtualSize = 0.0;
        totalUserUsedSizeText = "0.0";
        totalVirtualSizeText = "0.0";
        members = new ArrayList<String>();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getUid()
    {
        return uid;
    }

    @Override
    public String getCategory()
    {
        return category;
    }

    @Override
    public List<String> getCapabilities()
    {
        return capabilities;
    }

    @Override
    public List<String> getVvSets()
    {
        return vvsets;
    }

    @Override
    public List<String> getDomainsAndSets()
    {
        return domainsAndSets;
    }

    @Override
    public List<String> getHostsAndSets()
    {
        return hostsAndSets;
    }

    @Override
    public List<String> getCpgs()
    {
        return cpgs;
    }

    @Override
    public List<String> getRcgroups()
    {
        return rcgroups;
    }

    /**
     * Returns the text form set through setTotalUserUsedSize, not the Double held in
     * totalUserUsedSize.
     */
    @Override
    public String getTotalUserUsedSize()
    {
        return totalUserUsedSizeText;
    }

    @Override
    public String getTotalVirtualSize()
    {
        return totalVirtualSizeText;
    }

    @Override
    public List<String> getMembers()
    {
        return members;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Override
    public void setCategory(String category)
    {
        this.category = category;
    }

    /**
     * List setters store the caller's reference without copying and accept null.
     */
    @Override
    public void setCapabilities(List<String> capabilities)
    {
        this.capabilities = capabilities;
    }

    @Override
    public void setVvSets(List<String> vvSets)
    {
        this.vvsets = vvSets;
    }

    @Override
    public void setDomainsAndSets(List<String> domains)
    {
        this.domainsAndSets = domains;
    }

    @Override
    public void setHostsAndSets(List<String> hosts)
    {
        this.hostsAndSets = hosts;
    }

    @Override
    public void setCpgs(List<String> cpgs)
    {
        this.cpgs = cpgs;
    }

    @Override
    public void setRcgroups(List<String> rcgroups)
    {
        this.rcgroups = rcgroups;
    }

    /**
     * Changes only the text; getTotalUserUsedSizeNum still returns the last number set.
     */
    @Override
    public void setTotalUserUsedSize(String size)
    {
        this.totalUserUsedSizeText = size;
    }

    @Override
    public void setTotalVirtualSize(String size)
    {
        this.totalVirtualSizeText = size;
    }

    @Override
    public void setMembers(List<String> members)
    {
        this.members = members;
    }

    /**
     * Numeric form, used outside the view interface and kept separate from the text form.
     */
    public Double getTotalUserUsedSizeNum()
    {
        return totalUserUsedSize;
    }

    public Double getTotalVirtualSizeNum()
    {
        return totalVirtualSize;
    }

    public void setTotalUserUsedSizeNum(Double size)
    {
        this.totalUserUsedSize = size;
    }

    public void setTotalVirtualSizeNum(Double size)
    {
        this.totalVirtualSize = size;
    }
}

/*
 * Holds seven preformatted strings for a load analysis summary: an average range plus paired CPU,
 * IOPS and bandwidth load values. The values are fixed at construction, because the class has no
 * setters.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.LoadAnalysisSummaryView1;

public class LoadAnalysisSummaryViewWrapper1 implements LoadAnalysisSummaryView1 {

    /**
     * Every getter returns null on an instance made this way, since nothing can set the fields
     * later.
     */
    public LoadAnalysisSummaryViewWrapper1() {
    }

    /**
     * Each argument is stored unchanged in the field of the same name and returned by the matching
     * getter. No parsing or checking takes place, so null or empty strings pass straight through.
     */
    public LoadAnalysisSummaryViewWrapper1(String averageRange,
                                           String cpuLoad10,
                                           String cpuLoad20,
                                           String iopsLoad10,
                                           String iopsLoad20,
                                           String bandwidthLoad10,
                                           String bandwidthLoad20) {
        this.averageRange = averageRange;
        this.cpuLoad10 = cpuLoad10;
        this.cpuLoad20 = cpuLoad20;
        this.iopsLoad10 = iopsLoad10;
        this.iopsLoad20 = iopsLoad20;
        this.bandwidthLoad10 = bandwidthLoad10;
        this.bandwidthLoad20 = bandwidthLoad20;
    }

    @Override
    public String getAverageRange() {
        return averageRange;
    }

	@Override
	public String getCpuLoad10() {
		return cpuLoad10;
	}

	@Override
	public String getCpuLoad20() {
		return cpuLoad20;
	}

	@Override
	public String getIopsLoad10() {
		return iopsLoad10;
	}

	@Override
	public String getIopsLoad20() {
		return iopsLoad20;
	}

	@Override
	public String getBandwidthLoad10() {
		return bandwidthLoad10;
	}

	@Override
	public String getBandwidthLoad20() {
		return bandwidthLoad20;
	}


    /**
     * Private and assigned only in the constructor, so a summary cannot change once it is built.
     */
    private String averageRange;
	private String cpuLoad10;
	private String cpuLoad20;
	private String iopsLoad10;
	private String iopsLoad20;
	private String bandwidthLoad10;
	private String bandwidthLoad20;

}

/*
 * Base for channel implementations that must each supply a BelrevexPayChannelInfo. It exposes the
 * inherited payCallback and buildPackageInfo fields through public getters.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;

public abstract class AbstractBelrevexChannelInterfaceImpl extends AbstractChannelInterfaceImpl {
	/**
	 * Static slot shared by every subclass. It starts as null and this class never assigns it, so
	 * anyone reading it must handle null.
	 */
	public static AbstractBelrevexChannelInterfaceImpl hcii = null;

	public AbstractBelrevexChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		super(buildPackageInfo);
	}

	public abstract BelrevexPayChannelInfo getBelrevexPayChannelInfo();

	public PayCallback getPayCallback() {
		return this.payCallback;
	}

	public BuildPackageInfo getBuildPackageInfo() {
		return this.buildPackageInfo;
	}
}

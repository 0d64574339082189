package veltevan.channel;

import java.util.Comparator;

import veltevan.DummyChannel;

/**
 *
 * <p>Title: 软件部-产品线建模平台</p>
 * <p>Description: 通道比较</p>
 */


public class ChannelComparator implements Comparator {
	/**
	 * 物理或逻辑标志
	 */
	String physical;
	public ChannelComparator() {
		
	}

	/**
	 * 构造
	 * @param s tag 物理或逻辑标志
	 */
	public ChannelComparator(String s) {
		physical=s;
	}

	/**
	 * 比较方法
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	public int compare(Object obj1, Object obj2) {
		// Any non-empty tag selects physical numbers and only the empty string selects logical
		// ones; the tag must be set through the one-argument constructor before sorting, and both
		// objects must be DummyChannel.
		if(!physical.equals("")){//物理编号比较
			return ( (DummyChannel) obj1).getChannelPhysicalNum() -
					( (DummyChannel) obj2).getChannelPhysicalNum();
		}
		else{//逻辑编号比较
			return ( (DummyChannel) obj1).getChannelLogicalNum() -
					( (DummyChannel) obj2).getChannelLogicalNum();
		}
	}

	/**
	 * 是否相同的方法，没有实现
	 * @param obj
	 * @return
	 */
	public boolean equals(Object obj) {
		throw new UnsupportedOperationException("Method equals() not yet implemented.");
	}
}

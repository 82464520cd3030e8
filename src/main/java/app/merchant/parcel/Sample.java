/*
 * Mutable holder that pairs an int count, a long timestamp and a double ratio; the no-argument
 * constructor leaves all three at zero, and only ratio has a setter.
 */
package app.merchant.parcel;

public class Sample
{

	public int count;
	public long timestamp;
	public double ratio;

	public Sample()
	{
	}

	public Sample(int count, long timestamp, double ratio)
	{
		this.count = count;
		this.timestamp = timestamp;
		this.ratio = ratio;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setRatio(double ratio)
	{
		this.ratio = ratio;
	}

	public int getCount()
	{
		return count;
	}

	public double getRatio()
	{
		return ratio;
	}
}

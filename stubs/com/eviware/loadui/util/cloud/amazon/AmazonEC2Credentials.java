/* Stand-in for the cloud provider's credentials: an access key and a secret key. */
package com.eviware.loadui.util.cloud.amazon;

public class AmazonEC2Credentials
{
	private final String accessKey;
	private final String secretKey;

	public AmazonEC2Credentials( String accessKey, String secretKey )
	{
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public String getAccessKey()
	{
		return accessKey;
	}

	public String getSecretKey()
	{
		return secretKey;
	}
}

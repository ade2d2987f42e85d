/*
 * Names storage namespaces and default ids. Classification has one default id, and policy has
 * separate read and write defaults.
 */
package com.evsarex.protector.api.interceptor;

public class BlobStoreConstants {

  public static final String CLASSIFICATION_NAMESPACE = "com-evsarex-classification";

  public static final String CLASSIFICATION_DEFAULT_ID = "default";

  public static final String POLICY_NAMESPACE = "com-evsarex-policy";

  public static final String POLICY_READ_DEFAULT_ID = "default-read";

  public static final String POLICY_WRITE_DEFAULT_ID = "default-write";

}

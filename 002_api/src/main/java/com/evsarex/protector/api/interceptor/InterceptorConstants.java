package com.evsarex.protector.api.interceptor;

/**
 * Read and write use separate keys, so each direction can name its own policy.
 */
public class InterceptorConstants {

  // Configuration key for the policy used on read.
  public static final String READ_POLICY_ID = "read.policy.id";

  // Configuration key for the policy used on write.
  public static final String WRITE_POLICY_ID = "write.policy.id";

  // Configuration key for the classification catalog to use.
  public static final String CLASSIFICATION_CATALOG_ID = "classification.catalogId";

}

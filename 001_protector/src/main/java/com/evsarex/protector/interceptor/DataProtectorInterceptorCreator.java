/*
 * Decides, per stage and interceptor type, whether to attach a DataProtectorInterceptor, and
 * declares which blob-store entries the interceptor needs. create checks the enable flag and
 * resolves the policy and catalog ids from the parameters or the defaults. It throws
 * IllegalStateException when either blob is absent and skips policies that do not sample. It then
 * chooses trustClassificationTag from the stage type, the interceptor type and the stage behaviour
 * flags. blobStoreResource returns the default policy and catalog entries plus one entry for each
 * parameter value.
 */
package com.evsarex.protector.interceptor;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.pipeline.api.BlobStoreDef;
import com.evsarex.pipeline.api.StageBehaviorFlags;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.StageType;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.pipeline.api.interceptor.Interceptor;
import com.evsarex.pipeline.api.interceptor.InterceptorCreator;
import com.evsarex.protector.api.interceptor.BlobStoreConstants;
import com.evsarex.protector.api.interceptor.ConfigurationConstants;
import com.evsarex.protector.api.interceptor.InterceptorConstants;
import com.evsarex.protector.api.policy.SdpPolicy;
import com.evsarex.protector.api.policy.SdpSampling;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataProtectorInterceptorCreator implements InterceptorCreator {

  private static final Logger LOG = LoggerFactory.getLogger(DataProtectorInterceptorCreator.class);
  /**
   * Used only to render behaviour flags in trace messages.
   */
  private static final Joiner JOINER = Joiner.on(",");

  /**
   * Returning null means no interceptor is attached; missing or unreadable blobs throw instead.
   */
  @Override
  public Interceptor create(Context context) {

    // Verify that Data Protector is enabled at all
    if (!isEnabled(context)) {
      LOG.trace(
          "Skipping Interceptor for {}:{}: Data Protector is disabled",
          context.getStageInstanceName(),
          context.getInterceptorType().name()
      );
      return null;
    }

    // Additionally verify that the configured policy is available
    String catalogId = getCatalogId(context);
    String policyId = getPolicyId(context);

    if(!context.getBlobStore().exists(BlobStoreConstants.POLICY_NAMESPACE, policyId)) {
      throw new IllegalStateException(Utils.format("Using non-existing policy: {}", policyId));
    }

    if(!context.getBlobStore().exists(BlobStoreConstants.CLASSIFICATION_NAMESPACE, catalogId)) {
      throw new IllegalStateException(Utils.format("Using non-existing classification rules: {}", catalogId));
    }

    // It'd be waste of resources to instantiate the interceptor if the policy for this pipeline does not do anything
    // meaningful.
    if(!policyNeedsInterceptor(policyId, context)) {
      LOG.trace(
          "Skipping Interceptor for {}:{}: Policy {} does not require interceptor",
          context.getStageInstanceName(),
          context.getInterceptorType().name(),
          policyId
      );
      return null;
    }

    // Checks are passed, so we can continue with interceptor instantiation logic
    Set<StageBehaviorFlags> flags = context.getStageBehaviorFlags();
    // Only the text "true", in any letter case, turns on global data debugging; a missing setting
    // leaves it off.
    boolean globalDataDebug = "true".equalsIgnoreCase(context.getConfig(ConfigurationConstants.DATA_DEBUG_ENABLED));

    // Four combinations get an interceptor: after a source, before or after a processor, and
    // before an executor or target. Any other combination, such as before a source or after a
    // target, falls through to the final null.
    if (context.getStageType().isOneOf(StageType.SOURCE) && context.getInterceptorType() == InterceptorType.POST_STAGE) {
      // Interceptor always for sources
      return new DataProtectorInterceptor(catalogId, policyId, false, globalDataDebug);
    } else if (context.getStageType().isOneOf(StageType.PROCESSOR) && context.getInterceptorType() == InterceptorType.PRE_STAGE) {
      // Processors flagged PURE_FUNCTION or PASSTHROUGH are skipped on both the pre-stage and the
      // post-stage side.
      if (flags.contains(StageBehaviorFlags.PURE_FUNCTION) || flags.contains(StageBehaviorFlags.PASSTHROUGH)) {
        LOG.trace(
            "Skipping Interceptor for {}:{}: Skipping due to flags {}",
            context.getStageInstanceName(),
            context.getInterceptorType().name(),
            JOINER.join(flags)
        );
        return null;
      }
      return new DataProtectorInterceptor(catalogId, policyId, false, globalDataDebug);
    } else if (context.getStageType().isOneOf(StageType.PROCESSOR) && context.getInterceptorType() == InterceptorType.POST_STAGE) {
      if (flags.contains(StageBehaviorFlags.PURE_FUNCTION) || flags.contains(StageBehaviorFlags.PASSTHROUGH)) {
        LOG.trace(
            "Skipping Interceptor for {}:{}: Skipping due to flags {}",
            context.getStageInstanceName(),
            context.getInterceptorType().name(),
            JOINER.join(flags)
        );
        return null;
      }

      // Classification tags are trusted unless the stage injects user code
      return new DataProtectorInterceptor(catalogId, policyId, !flags.contains(StageBehaviorFlags.USER_CODE_INJECTION), globalDataDebug);
    } else if (context.getStageType().isOneOf(StageType.EXECUTOR, StageType.TARGET) && context.getInterceptorType() == InterceptorType.PRE_STAGE) {
      // Stage flags are not checked for executor and target stages
      return new DataProtectorInterceptor(catalogId, policyId, false, globalDataDebug);
    }

    // No rule matched
    LOG.trace(
        "Skipping Interceptor for {}:{}: No rule matched",
        context.getStageInstanceName(),
        context.getInterceptorType().name()
    );

    return null;
  }

  /**
   * Takes BaseContext so both create and blobStoreResource can use it. A null or empty value means
   * disabled; anything else goes through Boolean.parseBoolean, so "TRUE" enables and "yes" does
   * not.
   */
  private boolean isEnabled(BaseContext context) {
    String value = context.getConfig(ConfigurationConstants.DATA_PROTECTOR_ENABLED);
    if (Strings.isNullOrEmpty(value)) {
      return false;
    }

    return Boolean.parseBoolean(value);
  }

  /**
   * Pre-stage interceptors resolve the write policy and all others the read policy. The default id
   * is used when there are no parameters or when the matching key is missing.
   */
  private String getPolicyId(InterceptorCreator.Context context) {
    if(context.getParameters() == null) {
      return context.getInterceptorType() == InterceptorType.PRE_STAGE ? BlobStoreConstants.POLICY_WRITE_DEFAULT_ID : BlobStoreConstants.POLICY_READ_DEFAULT_ID;
    }

    return context.getParameters().getOrDefault(
      context.getInterceptorType() == InterceptorType.PRE_STAGE ? InterceptorConstants.WRITE_POLICY_ID : InterceptorConstants.READ_POLICY_ID,
      context.getInterceptorType() == InterceptorType.PRE_STAGE ? BlobStoreConstants.POLICY_WRITE_DEFAULT_ID : BlobStoreConstants.POLICY_READ_DEFAULT_ID
    );
  }

  private static String getCatalogId(Context context) {
    Map<String, String> parameters = context.getParameters();
    // When the key is present, its value is returned as is, without any check on its content.
    if(parameters != null && parameters.containsKey(InterceptorConstants.CLASSIFICATION_CATALOG_ID)) {
      String catalogId = parameters.get(InterceptorConstants.CLASSIFICATION_CATALOG_ID);
      LOG.debug("Selecting non-default classification catalog ID: {}", catalogId);
      return catalogId;
    }
    return BlobStoreConstants.CLASSIFICATION_DEFAULT_ID;
  }

  /**
   * This method will verify whether this policy has to be executed by the interceptor - e.g. if it enables
   * sampling.
   */
  private boolean policyNeedsInterceptor(String policyId, Context context) {
    // Only a sampling mode other than NONE counts as needing the interceptor; other policy
    // settings are not consulted here.
    try {
      BlobStore.VersionedContent policyContent = context.getBlobStore().retrieveLatest(BlobStoreConstants.POLICY_NAMESPACE, policyId);
      SdpPolicy policy = MapperUtil.loadPolicy(policyContent);

      // If sampling is enabled then we need the interceptor
      if(policy.getSampling() != SdpSampling.NONE) {
        return true;
      }
    } catch (StageException | IOException e) {
      // Load or parse failures are rethrown unchecked with the original exception as the cause, so
      // create fails instead of silently skipping.
      throw new IllegalStateException(Utils.format("Can't instantiate policy: {}", policyId), e);
    }

    return false;
  }

  /**
   * Returns an empty list when Data Protector is disabled; otherwise it always returns the two
   * default policies and the default catalog, and then the parameter-based entries.
   */
  public List<BlobStoreDef> blobStoreResource(InterceptorCreator.BaseContext context) {
    List<BlobStoreDef> contentList = new LinkedList<>();

    if (!isEnabled(context)) {
      return contentList;
    }

    // Default policies (used if policy is not explicitly specified by the "interceptorConfigs")
    contentList.add(new BlobStoreDef(BlobStoreConstants.POLICY_NAMESPACE, BlobStoreConstants.POLICY_READ_DEFAULT_ID));
    contentList.add(new BlobStoreDef(BlobStoreConstants.POLICY_NAMESPACE, BlobStoreConstants.POLICY_WRITE_DEFAULT_ID));

    // Default classification
    contentList.add(new BlobStoreDef(BlobStoreConstants.CLASSIFICATION_NAMESPACE, BlobStoreConstants.CLASSIFICATION_DEFAULT_ID));

    // Load additional blobs based in the interceptor configs; the catalog id is registered as a classification
    // and every other parameter value as a policy.
    if (context.getParameters() == null) {
      return contentList;
    }

    // For example, parameters {WRITE_POLICY_ID: "p1", CLASSIFICATION_CATALOG_ID: "c1"} add a
    // policy entry "p1" and a classification entry "c1", for five entries in total.
    context.getParameters().forEach((name, param) -> {
      contentList.add(new BlobStoreDef(
          name.equals(InterceptorConstants.CLASSIFICATION_CATALOG_ID) ? BlobStoreConstants.CLASSIFICATION_NAMESPACE : BlobStoreConstants.POLICY_NAMESPACE, param));
    });

    return contentList;
  }
}

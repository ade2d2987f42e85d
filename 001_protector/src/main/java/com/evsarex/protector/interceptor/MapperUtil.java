/*
 * Parses JSON text into policy and catalog models through one shared Jackson mapper. The
 * VersionedContent overloads take the blob's content string and delegate to the String overloads,
 * so both paths parse the same way.
 */
package com.evsarex.protector.interceptor;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.protector.api.classification.model.EngineConfig;
import com.evsarex.protector.api.policy.SdpPolicy;
import com.evsarex.protector.classification.model.ClassificationEngineModelUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class MapperUtil {
  private static final ObjectMapper mapper = new ObjectMapper();

  static {
    // Unknown JSON properties are skipped instead of failing, so policy documents with extra keys
    // still load.
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  public static SdpPolicy loadPolicy(String policyJson) throws IOException {
    // String.getBytes() encodes the text with the platform default charset before Jackson reads
    // it.
    return mapper.readValue(new ByteArrayInputStream(policyJson.getBytes()), SdpPolicy.class);
  }

  public static SdpPolicy loadPolicy(BlobStore.VersionedContent policy) throws IOException {
    return loadPolicy(policy.content());
  }

  public static EngineConfig loadCatalog(String catalogJson) throws IOException {
    // Catalogs are parsed by ClassificationEngineModelUtil, not by the shared mapper, so the
    // lenient setting above does not apply to them.
    return ClassificationEngineModelUtil.loadEngineConfigFromInputStream(new ByteArrayInputStream(catalogJson.getBytes()));
  }

  public static EngineConfig loadCatalog(BlobStore.VersionedContent catalog) throws IOException {
    return loadCatalog(catalog.content());
  }

  private MapperUtil() {
  }

  public static ObjectMapper getMapper() {
    return mapper;
  }
}

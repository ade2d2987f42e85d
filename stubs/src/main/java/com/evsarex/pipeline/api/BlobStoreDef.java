// Stand-in for the pipeline host: names a blob an interceptor reads, so the host can provide it.
package com.evsarex.pipeline.api;

public class BlobStoreDef {
  private final String namespace;
  private final String id;

  public BlobStoreDef(String namespace, String id) {
    this.namespace = namespace;
    this.id = id;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getId() {
    return id;
  }
}

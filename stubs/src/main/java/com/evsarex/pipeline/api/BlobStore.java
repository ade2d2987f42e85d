// Stand-in for the pipeline host: versioned contents kept by the host under a namespace and an id.
package com.evsarex.pipeline.api;

public interface BlobStore {

  interface VersionedContent {
    long version();

    String content();
  }

  boolean exists(String namespace, String id);

  /** The content with the highest version; a StageException when there is none. */
  VersionedContent retrieveLatest(String namespace, String id) throws StageException;
}

// Stand-in for the pipeline host: a blob store held in memory.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.StageException;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class InMemoryBlobStore implements BlobStore {
  private static final ErrorCode NO_BLOB = new ErrorCode() {
    @Override
    public String getCode() {
      return "BLOB_STORE_01";
    }

    @Override
    public String getMessage() {
      return "No blob with namespace '{}' and id '{}'";
    }
  };

  /** namespace + "/" + id to the contents by version. */
  private final Map<String, TreeMap<Long, String>> blobs = new HashMap<>();

  public void store(String namespace, String id, long version, String content) {
    blobs.computeIfAbsent(namespace + "/" + id, key -> new TreeMap<>()).put(version, content);
  }

  @Override
  public boolean exists(String namespace, String id) {
    return blobs.containsKey(namespace + "/" + id);
  }

  @Override
  public VersionedContent retrieveLatest(String namespace, String id) throws StageException {
    TreeMap<Long, String> versions = blobs.get(namespace + "/" + id);
    if (versions == null) {
      throw new StageException(NO_BLOB, namespace, id);
    }
    Map.Entry<Long, String> latest = versions.lastEntry();
    return new VersionedContent() {
      @Override
      public long version() {
        return latest.getKey();
      }

      @Override
      public String content() {
        return latest.getValue();
      }
    };
  }
}

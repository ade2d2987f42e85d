// Stand-in for the pipeline host: decides which records are sampled.
package com.evsarex.pipeline.api.ext;

import com.evsarex.pipeline.api.Record;

public interface Sampler {
  boolean sample(Record record);
}

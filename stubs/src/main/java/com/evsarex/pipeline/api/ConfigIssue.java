// Stand-in for the pipeline host: a configuration problem reported by a stage or an interceptor.
package com.evsarex.pipeline.api;

public interface ConfigIssue {
}

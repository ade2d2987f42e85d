// Stand-in for the pipeline host: a stage the host configures, inits and destroys.
package com.evsarex.pipeline.api;

import java.util.List;

public interface Stage {

  /** What the host knows of the stage instance. */
  interface Info {
  }

  /** The host's services for a stage. */
  interface Context {
  }

  /** A configuration problem found at init; the host shows its code and message. */
  interface ConfigIssue extends com.evsarex.pipeline.api.ConfigIssue {
  }

  /** Returns the config issues; the stage runs only when there are none. */
  List<ConfigIssue> init(Info info, Context context);

  void destroy();
}

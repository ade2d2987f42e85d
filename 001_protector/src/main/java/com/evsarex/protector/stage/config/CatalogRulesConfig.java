package com.evsarex.protector.stage.config;

import java.util.Set;

/**
 * Types of catalog rules configurations.
 */
public interface CatalogRulesConfig {

    /**
     * Returns the set of catalog rules ids described by the current configuration.
     */
    Set<String> getCatalogRulesIds();

}

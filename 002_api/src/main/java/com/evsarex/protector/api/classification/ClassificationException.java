package com.evsarex.protector.api.classification;

/**
 * Thrown when a field could not be classified because of an error (as opposed to an undetermined
 * result).
 */
public class ClassificationException extends Exception {

  public ClassificationException(String message) {
    super(message);
  }

  public ClassificationException(String message, Throwable cause) {
    super(message, cause);
  }

  public ClassificationException(Throwable cause) {
    super(cause);
  }
}

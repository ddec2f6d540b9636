package com.elvator.push;

import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;

import java.io.IOException;
import java.util.concurrent.Callable;

public abstract class RetryableCallable implements Callable {
  protected RetryableCallable() { }

  protected abstract Object compute() throws HttpRequestException, IOException;
  protected abstract void cleanup() throws IOException;

  @Override
  public Object call() {
    boolean ignoreCleanupError = true;
    try {
      Object result = compute();

      ignoreCleanupError = false;
      return result;
    } catch (HttpRequestException e) {
      throw e;
    } catch (IOException e) {
      throw new HttpRequestException(e);
    } catch (Throwable e) {
      // a cleanup failure replaces any other unexpected error
      ignoreCleanupError = false;
      throw e;
    } finally {
      try {
        cleanup();
      } catch (IOException e) {
        if (!ignoreCleanupError) {
          throw new HttpRequestException(e);
        }
      }
    }
  }
}

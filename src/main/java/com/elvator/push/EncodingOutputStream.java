package com.elvator.push;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class EncodingOutputStream extends HttpRequest.RequestOutputStream
{
  private final CharsetEncoder encoder;
  
  public EncodingOutputStream(OutputStream stream, String charset, int bufferSize)
  {
    super(stream, charset, bufferSize);
    String name = charset != null && charset.length() > 0 ? charset : HttpRequest.CHARSET_UTF8;
    this.encoder = Charset.forName(name).newEncoder();
  }
  
  public final EncodingOutputStream writeEncoded(String text)
    throws IOException
  {
    CharBuffer chars = CharBuffer.wrap(text);
    ByteBuffer bytes = encoder.encode(chars);
    int length = bytes.limit();
    write(bytes.array(), 0, length);
    return this;
  }
}

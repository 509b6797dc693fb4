// Stand-in for protobuf's marker interface of a message's repeated-field list (the code only casts to it).
package com.google.protobuf;

public interface U {
}

// Stand-in for the Zenvotro client library's UserID: names a meeting's user.
package com.zenvotro.concepts;

public class UserID {
}

// Stand-in for the Baidu map SDK's MKSearch (not served by Maven Central): the code only
// declares a field of this type.
package com.baidu.mapapi.search;

public class MKSearch {
}

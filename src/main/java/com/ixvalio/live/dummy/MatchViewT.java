/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvalio.live.dummy;

public class MatchViewT {
}

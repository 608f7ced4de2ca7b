/*
 * Declares a package-private class with no fields or methods.
 */
package com.galretix.bear.xiao;

class EmptyHolder {
}

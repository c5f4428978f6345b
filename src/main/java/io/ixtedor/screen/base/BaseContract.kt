/*
 * Empty marker interface shared by the base fragment, dialog and blur dialog classes.
 */
package io.ixtedor.screen.base

interface BaseContract

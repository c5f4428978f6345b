/*
 * Declares PostListContract as an empty marker interface with no members.
 */
package io.ixtedor.screen.post.list

interface PostListContract

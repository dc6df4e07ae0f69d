// Stands in for the RongCloud IM SDK's io.rong.imlib.model.MessageContent (the IM service is not
// rebuilt): the base type of what a message carries. Only TextMessage is used by the app.
package io.rong.imlib.model;

public abstract class MessageContent {
}

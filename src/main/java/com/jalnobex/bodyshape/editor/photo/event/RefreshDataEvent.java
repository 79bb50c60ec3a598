package com.jalnobex.bodyshape.editor.photo.event;

// EventBus events that make the gallery fragments reload their photos.
public class RefreshDataEvent {
    /**
     * MyGalleryFragment reloads on this type; AllGalleryFragment listens for the outer class.
     */
    public static class RefreshSignal {

    }
}

package com.rentatro.kms.component;

/**
 * The pending result of an asynchronous operation; its listeners hear of success or failure.
 */
public abstract class Task<T> {
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener<T> listener);
}

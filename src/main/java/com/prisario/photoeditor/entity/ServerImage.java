package com.prisario.photoeditor.entity;

public class ServerImage {
}

package com.cytavel.bundlelibrary.model;

import java.util.HashMap;

/**
 * A JSON object whose fields are not fixed: each key holds the value that the JSON gave it.
 */
public class Model extends HashMap<String, Object> {
}
